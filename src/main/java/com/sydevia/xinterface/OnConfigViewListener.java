package com.sydevia.xinterface;

/**
 * Each result carries a view name and its numeric code.
 */
public interface OnConfigViewListener {
    public void onSuccess(String view, int view_code);
    
    public void onFailed(String view, int view_code);
}
