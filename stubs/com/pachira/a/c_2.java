/*
 * Stand-in for the Pachira voice SDK's recogniser callback (com.pachira.a.c_2): what the
 * recogniser reports to the voice input screen (results, UI state, errors, input energy).
 */
package com.pachira.a;

public interface c_2 {

    void onShowSRResult(e_2 result, boolean isFinal);

    void onShowAnimation();

    void onShowProgress();

    void onShowFinishBtn();

    void onShowRecordUI();

    void onSetState(int state);

    void onShowError(String errorMsg);

    void onSetCurrentEnergy(int energy);
}
