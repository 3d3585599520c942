/*
 * Plain public-field holder for the views of one bill row: texts, an image, layouts and a budget
 * bar. It has no behaviour, so a caller can keep the looked-up views together.
 */
package com.lanbelia.view;

import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.elladex.view.SimpleBudgetBarView;

public class BillButlerItemHolder {

	public LinearLayout headLayout;
	public ImageView billImage;
	public TextView billName;
	public LinearLayout balanceLayout;
	public TextView billBudget;
	public TextView billPaid;
	public TextView billBalance;
	public LinearLayout deleteImageOne;
	public SimpleBudgetBarView billBudgetBar;
	
}
