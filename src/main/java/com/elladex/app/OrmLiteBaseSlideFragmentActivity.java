package com.elladex.app;

import com.j256.ormlite.android.apptools.OrmLiteSqliteOpenHelper;

/**
 * OrmLiteFragmentActivity with the sliding menus; BaseSildeActivity adds the menus.
 */
public abstract class OrmLiteBaseSlideFragmentActivity<H extends OrmLiteSqliteOpenHelper> extends OrmLiteFragmentActivity<H> {
}
