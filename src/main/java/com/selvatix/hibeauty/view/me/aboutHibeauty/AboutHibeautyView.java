/*
 * View contract for the about screen, declaring nothing beyond BaseView.
 */
package com.selvatix.hibeauty.view.me.aboutHibeauty;

import com.selvatix.hibeauty.base.BaseView;

interface AboutHibeautyView extends BaseView {
}
