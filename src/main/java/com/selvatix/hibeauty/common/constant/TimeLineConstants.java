/*
 * Defines timeline icon sizes and the status codes that pick a timeline icon. The statuses run
 * through case data submission and qualification, treatment plan review, case distribution, target
 * and stage design review, device sign-in, treatment, restart and completion.
 */
package com.selvatix.hibeauty.common.constant;

/**
 * 时间轴相关常量
 *
 */

public class TimeLineConstants {
    /**
     * Default size plus padding on both sides is 14 + 2×6 = 26, the same as the first icon's 20 +
     * 2×3 = 26. So if padding is applied on both sides, the larger first icon takes the same span
     * as the others.
     */
    public static final int TIMELINE_ICON_SIZE_DEFAULT = 14;
    public static final int TIMELINE_ICON_PADDING_DEFAULT = 6;

    public static final int TIMELINE_FIRST_ICON_SIZE = 20;   //第一个图标尺寸
    public static final int TIMELINE_FIRST_ICON_PADDING = 3;    //第一个图标内补

    //icon常量
    public static final int DATA_TO_SUBMIT = 1;
    public static final int DATA_HAD_SUBMIT = 2;
    public static final int DATA_FAILURE_IMPRESSION = 3;
    public static final int DATA_FAILURE_PHOTO = 4;
    public static final int DATA_HAD_QUALIFIED = 5;
    public static final int TREATMENT_PLAN_TO_BE_REVIEWED = 6;  //待审核
    public static final int TREATMENT_PLAN_NOT_THROUGH = 7;  //治疗方案未通过
    public static final int TREATMENT_END_CASES = 8;  //治疗结束病例
    public static final int TREATMENT_PLAN_HAD_THROUGH = 9;  //治疗方案已通过
    public static final int CASES_HAVE_BEEN_DISTRIBUTED = 10;  //病例已分发
    public static final int CASES_HAVE_BEEN_REACHED = 11;  //病例已到达
    /**
     * Declared out of numeric order, 15 ahead of 12 to 14; taken together, the status constants
     * use each value from 1 to 27 exactly once.
     */
    public static final int TARGET_ADJUSTMENT_NOT_THROUGH = 15;  //目标调整不通过
    public static final int TARGET_DESIGN_TO_BE_REVIEWED = 12; //目标设计待审核
    public static final int TARGET_ADJUSTMENT_HAVE_UPLOADED = 14; //目标调整已上传
    public static final int TARGET_DESIGN_NOT_THROUGH = 13; //目标设计不通过
    public static final int TARGET_DESIGN_HAD_THROUGH = 16; //目标设计已通过
    public static final int STEP_DESIGN_TO_BE_REVIEWED = 17; //阶段设计待审核
    public static final int STEP_DESIGN_TARGET_ADJUSTMENT_HAVE_UPLOADED = 18; //阶段设计目标调整已上传
    public static final int STEP_DESIGN__NOT_THROUGH = 19; //阶段设计不通过
    public static final int STEP_DESIGN_TARGET_ADJUSTMENT_NOT_THROUGH = 20; //阶段设计目标调整不通过
    public static final int STEP_DESIGN_TARGET_ADJUSTMENT_HAD_THROUGH = 21; //阶段设计目标调整已通过
    public static final int STEP_DESIGN_HAD_THROUGH = 22; //阶段设计已通过
    public static final int CORRECT_DEVICE_TO_SIGN_IN = 23; //正确设备待签收
    public static final int IN_THE_TREATMENT = 24; //治疗中
    public static final int PHASE_RESTART_HAS_BEEN_APPLIED = 25; //阶段重启已申请
    public static final int THE_RESTART_HAS_BEEN_PASSED = 26; //重启已通过
    /**
     * 27 is the highest status code.
     */
    public static final int CASES_OF_COMPLETE = 27; //病例完成
}
