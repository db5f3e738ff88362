/*
 * Guide screen view contract, with no methods beyond BaseView.
 */
package com.selvatix.hibeauty.view.common.guide;

import com.selvatix.hibeauty.base.BaseView;

interface GuideView extends BaseView {
}
