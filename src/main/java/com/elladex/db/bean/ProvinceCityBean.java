/*
 * Stores a province keyed by a caller-assigned id, with its CityBean children in a lazily loaded
 * ORMLite foreign collection, and exposes name and id through I_CityModel. getCityBeanList copies
 * the collection into a cached list, and queryForName finds a province by its name.
 */
package com.elladex.db.bean;

import com.j256.ormlite.dao.CloseableIterator;
import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.dao.ForeignCollection;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.field.ForeignCollectionField;
import com.j256.ormlite.stmt.QueryBuilder;
import com.j256.ormlite.table.DatabaseTable;
import com.elladex.model.I_CityModel;

import java.sql.SQLException;
import java.util.LinkedList;
import java.util.List;

@DatabaseTable
public class ProvinceCityBean extends AbstractBaseBean implements I_CityModel {
    private static final long serialVersionUID = 2513308131721263604L;

    @DatabaseField(canBeNull = false)
    private String name;

    /**
     * The id is assigned, not generated, so it must be set before the row is created.
     */
    @DatabaseField(id = true, canBeNull = false)
    private int id;

    /**
     * Not eager: the cities are queried only when the collection is iterated, so each
     * getCityBeanList call runs a fresh query.
     */
    @ForeignCollectionField(eager = false)
    private ForeignCollection<CityBean> cityBeans;

    /**
     * In-memory cache, not a column; returned lists are this same instance.
     */
    private List<CityBean> cityBeanList;

    @Override
    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    @Override
    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public ForeignCollection<CityBean> getCityBeans() {
        return cityBeans;
    }

    /**
     * Throws NullPointerException when ORMLite has not set cityBeans. The cache is created once
     * and refilled on each call.
     */
    public List<CityBean> getCityBeanList() throws SQLException {
        if (cityBeanList == null) {
            cityBeanList = new LinkedList<CityBean>();
        } else {
            cityBeanList.clear();
        }
        CloseableIterator<CityBean> iterator = cityBeans.closeableIterator();
        while (iterator.hasNext()) {
            cityBeanList.add(iterator.next());
        }
        iterator.close();
        return cityBeanList;
    }

    /**
     * Returns the first row whose name matches, or null when none does; with no ordering, which
     * row is returned when names repeat is not fixed.
     */
    public static ProvinceCityBean queryForName(Dao<ProvinceCityBean, Integer> dao, String name)
            throws SQLException {
        ProvinceCityBean bean = null;
        QueryBuilder<ProvinceCityBean, Integer> qb = dao.queryBuilder();
        qb.where().eq("name", name);
        bean = qb.queryForFirst();
        return bean;
    }

}
