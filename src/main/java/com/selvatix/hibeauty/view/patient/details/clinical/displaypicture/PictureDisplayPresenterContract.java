package com.selvatix.hibeauty.view.patient.details.clinical.displaypicture;

import com.selvatix.hibeauty.base.BasePresenter;

/**
 * 展示图片列表
 */

interface PictureDisplayPresenterContract extends BasePresenter{
}
