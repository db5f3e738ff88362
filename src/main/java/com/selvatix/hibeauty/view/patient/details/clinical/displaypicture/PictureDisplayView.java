package com.selvatix.hibeauty.view.patient.details.clinical.displaypicture;

import com.selvatix.hibeauty.base.BaseView;

/**
 * 展示图片列表
 */

interface PictureDisplayView extends BaseView{
}
