package com.sydevia.xinterface;

/**
 * Each result carries the config's JSON name and its kind (ConfigManager.CONFIG_TYPE_GET, _SET or _CMD).
 */
public interface OnConfigViewListener {
    public void onSuccess(String jsonName, int configType);
    
    public void onFailed(String jsonName, int configType);
}
