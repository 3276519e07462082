package com.prileren.android.tsport3.presentation.model;

/**
 * Reordering or inserting constants changes the ordinal() values of the later ones.
 */
public enum FunctionType {
    pedometer,//计步
    heartrate,//心率
    outdoor_run,//户外跑
    indoor_run,//室内跑
    breath,//呼吸训练
    swimming,//游泳
    cycling,//骑行
}
