package com.elladex.video.adapter;

import com.elladex.fitmentcase.bean.FitmentCaseVideoBean;

import java.io.Serializable;

/**
 * A FitmentCaseVideoBean (the row type of the video adapter) with no fields of its own;
 * Serializable lets it travel in a Bundle.
 */
public class VideoBean extends FitmentCaseVideoBean implements Serializable {

	private static final long serialVersionUID = -1277743893910666510L;

}
