/*
 * Aggregates five settings groups, one object each, with a getter and a setter per group; callers
 * reach nested values through these getters.
 */
package com.norrirex.domain;

public class NorrirexSettings {

	private Facebook facebook = null; 
	private Flurry flurry = null;
	private GeneralSetting general_setting = null;
	private UrbanAirship urban_airship = null;
	private GlobalSettings global_settings = null;
	
	/**
	 * Creates an empty object for each group up front, so the getters return non-null until a
	 * setter replaces one with null; the fields inside each child object still start null.
	 */
	public NorrirexSettings() {
		facebook = new Facebook();
		flurry = new Flurry();
		urban_airship = new UrbanAirship();
		global_settings = new GlobalSettings();
		general_setting = new GeneralSetting();
	}

	public Facebook getFacebook() {
		return facebook;
	}

	public void setFacebook(Facebook facebook) {
		this.facebook = facebook;
	}

	public Flurry getFlurry() {
		return flurry;
	}

	public void setFlurry(Flurry flurry) {
		this.flurry = flurry;
	}

	public UrbanAirship getUrban_airship() {
		return urban_airship;
	}

	public void setUrban_airship(UrbanAirship urban_airship) {
		this.urban_airship = urban_airship;
	}

	public GlobalSettings getGlobal_settings() {
		return global_settings;
	}

	public void setGlobal_settings(GlobalSettings global_settings) {
		this.global_settings = global_settings;
	}

	public GeneralSetting getGeneral_setting() {
		return general_setting;
	}

	public void setGeneral_setting(GeneralSetting general_setting) {
		this.general_setting = general_setting;
	}
	
}
