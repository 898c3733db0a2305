/*
 * Carries one record in twenty-two private fields, four of them int (ai, as, ci, pc) and the rest
 * String, each read and written only through its own getter and setter.
 */
package com.obtatec.video.channel.bean;

public class ChannelDetailItem {
	/**
	 * Int fields read 0 when never set, while the String fields read null.
	 */
	private int ai;

	private String an;

	private int as;

	private String cL;

	/**
	 * cT and ct are separate fields that differ only in letter case, reached through getcT and
	 * getCt respectively.
	 */
	private String cT;

	private int ci;

	private String ct;

	private String ds;

	private String fc;

	private String h5;

	private String h5p;

	/**
	 * pH and pW are separate fields from picH and picW; nothing here derives one pair from the
	 * other.
	 */
	private String pH;

	private String pW;

	private int pc;

	private String picH;

	private String picW;

	private String pl;

	private String sId;

	private String sc;

	private String ss;

	private String tY;

	private String ts;

	public int getAi() {
		return ai;
	}

	public void setAi(int ai) {
		this.ai = ai;
	}

	public String getAn() {
		return an;
	}

	public void setAn(String an) {
		this.an = an;
	}

	public int getAs() {
		return as;
	}

	public void setAs(int as) {
		this.as = as;
	}

	/**
	 * The accessor keeps the field's exact case, getcL rather than getCL; the same holds for
	 * getcT, getpH, getpW, getsId and gettY, so callers must use these spellings.
	 */
	public String getcL() {
		return cL;
	}

	public void setcL(String cL) {
		this.cL = cL;
	}

	public String getcT() {
		return cT;
	}

	public void setcT(String cT) {
		this.cT = cT;
	}

	/**
	 * Returns an int, whereas DetailItem.getCi returns a String for its field of the same name.
	 */
	public int getCi() {
		return ci;
	}

	public void setCi(int ci) {
		this.ci = ci;
	}

	public String getCt() {
		return ct;
	}

	public void setCt(String ct) {
		this.ct = ct;
	}

	public String getDs() {
		return ds;
	}

	public void setDs(String ds) {
		this.ds = ds;
	}

	public String getFc() {
		return fc;
	}

	public void setFc(String fc) {
		this.fc = fc;
	}

	public String getH5() {
		return h5;
	}

	public void setH5(String h5) {
		this.h5 = h5;
	}

	public String getH5p() {
		return h5p;
	}

	public void setH5p(String h5p) {
		this.h5p = h5p;
	}

	public String getpH() {
		return pH;
	}

	public void setpH(String pH) {
		this.pH = pH;
	}

	public String getpW() {
		return pW;
	}

	public void setpW(String pW) {
		this.pW = pW;
	}

	public int getPc() {
		return pc;
	}

	public void setPc(int pc) {
		this.pc = pc;
	}

	public String getPicH() {
		return picH;
	}

	public void setPicH(String picH) {
		this.picH = picH;
	}

	public String getPicW() {
		return picW;
	}

	public void setPicW(String picW) {
		this.picW = picW;
	}

	public String getPl() {
		return pl;
	}

	public void setPl(String pl) {
		this.pl = pl;
	}

	public String getsId() {
		return sId;
	}

	public void setsId(String sId) {
		this.sId = sId;
	}

	public String getSc() {
		return sc;
	}

	public void setSc(String sc) {
		this.sc = sc;
	}

	public String getSs() {
		return ss;
	}

	public void setSs(String ss) {
		this.ss = ss;
	}

	public String gettY() {
		return tY;
	}

	public void settY(String tY) {
		this.tY = tY;
	}

	public String getTs() {
		return ts;
	}

	/**
	 * Like every setter here, stores the value as given, with no null or format check.
	 */
	public void setTs(String ts) {
		this.ts = ts;
	}

}
