package com.selvatix.hibeauty.view.patient.details.clinical.displaypicture;

import com.selvatix.hibeauty.base.BasePresenterImpl;

/**
 * 展示图片列表
 */

public class PictureDisplayPresenter extends BasePresenterImpl<PictureDisplayView> implements PictureDisplayPresenterContract{
}
