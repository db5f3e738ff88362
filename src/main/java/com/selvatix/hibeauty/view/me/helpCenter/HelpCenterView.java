/*
 * View contract for the help screen, declaring nothing beyond BaseView.
 */
package com.selvatix.hibeauty.view.me.helpCenter;

import com.selvatix.hibeauty.base.BaseView;

interface HelpCenterView extends BaseView {
}
