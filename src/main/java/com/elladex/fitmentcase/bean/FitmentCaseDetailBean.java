/*
 * Serializable detail payload for one case: title and description, a nested designer profile, and
 * an array of image items with a total count. DetailItem compares and hashes by id only, so two
 * items with the same id collapse into one entry in hash-based collections. Designer defines no
 * equals, so two Designer objects compare by identity.
 */
package com.elladex.fitmentcase.bean;

import com.elladex.foreman_and_designer.bean.DesignerGridItemBean;

import java.io.Serializable;

public class FitmentCaseDetailBean implements Serializable {

	private static final long serialVersionUID = -1747897387881166738L;

	public String id;
	public String title;
	public String desc;
	public Designer designer;
	/**
	 * The total is kept separately from the array, and nothing here keeps the two in step.
	 */
	public DetailItem[] list;
	public int total;
	public static class DetailItem implements Serializable {

		private static final long serialVersionUID = 5416974779324456370L;

		public String id;
		public String src;
		public String desc;
		public String origin_src;

		@Override
		public int hashCode() {
			final int prime = 31;
			int result = 1;
			// A null id hashes to 31, matching equals, which treats two null ids as equal.
			result = prime * result + ((id == null) ? 0 : id.hashCode());
			return result;
		}

		@Override
		public boolean equals(Object obj) {
			if (this == obj)
				return true;
			if (obj == null)
				return false;
			if (getClass() != obj.getClass())
				return false;
			DetailItem other = (DetailItem) obj;
			if (id == null) {
				if (other.id != null)
					return false;
			} else if (!id.equals(other.id))
				return false;
			return true;
		}
	}

	public static class Designer implements Serializable {

		private static final long serialVersionUID = 1258246644441470209L;
		public String id;
		public String avatar;
		public String name;
		public int level_type;
		public int level_type_value;
		public String case_count;
		public String serve_area;
		/**
		 * Contact entries reuse the contact type from the designer grid item bean.
		 */
		public DesignerGridItemBean.ContactType[] contact;
		public String verified;
	}
}
