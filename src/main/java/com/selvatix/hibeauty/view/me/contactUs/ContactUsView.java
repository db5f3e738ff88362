/*
 * View contract for the contact screen, declaring nothing beyond BaseView.
 */
package com.selvatix.hibeauty.view.me.contactUs;

import com.selvatix.hibeauty.base.BaseView;

interface ContactUsView extends BaseView {
}
