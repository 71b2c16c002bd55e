/*
 * Holds app-wide switches as strings, such as forced downloads and version prompts, plus custom
 * settings in two forms. custom_settings keeps a plain string while customSettings keeps a
 * CustomSetting object, and nothing here keeps the two in step.
 */
package com.norrirex.domain;

public class GeneralSetting {
	/**
	 * The switches are strings, not booleans, so values such as "true" or "1" reach callers
	 * unchanged.
	 */
	private String force_download_all_data = null;
	private String force_download_designs = null;
	private String notify_user_about_newer_version = null;
	private String force_user_to_download_latest_version = null;
	private String custom_settings = null;
	private CustomSetting customSettings = null;

	public String getForce_download_all_data() {
		return force_download_all_data;
	}

	public void setForce_download_all_data(String force_download_all_data) {
		this.force_download_all_data = force_download_all_data;
	}

	public String getForce_download_designs() {
		return force_download_designs;
	}

	public void setForce_download_designs(String force_download_designs) {
		this.force_download_designs = force_download_designs;
	}

	public String getNotify_user_about_newer_version() {
		return notify_user_about_newer_version;
	}

	public void setNotify_user_about_newer_version(
			String notify_user_about_newer_version) {
		this.notify_user_about_newer_version = notify_user_about_newer_version;
	}

	public String getForce_user_to_download_latest_version() {
		return force_user_to_download_latest_version;
	}

	public void setForce_user_to_download_latest_version(
			String force_user_to_download_latest_version) {
		this.force_user_to_download_latest_version = force_user_to_download_latest_version;
	}

  public String getCustom_settings() {
    return custom_settings;
  }

  public void setCustom_settings(String custom_settings) {
    this.custom_settings = custom_settings;
  }

  /**
   * Creates an empty CustomSetting on the first read, so callers always get an object and can call
   * getUse_tags without a null check; setting null brings back this lazy path.
   */
  public CustomSetting getCustomSettings() {
    if(customSettings == null) {
      customSettings = new CustomSetting();
    }
    return customSettings;
  }

  public void setCustomSettings(CustomSetting customSettings) {
    this.customSettings = customSettings;
  }
}
