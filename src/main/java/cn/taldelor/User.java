package cn.taldelor;

import com.taldelor.api.TaldelorAPI;

/**
 * The chat user that is logged in: the saved login (name, password and whether the password is
 * sent) with the API session and the DataCenter that serve it.
 */
public class User {

	/**
	 * Plain holder: every field starts null or false, and each setter stores its argument as
	 * given, with no check that username, api and dataCenter belong together.
	 */
	private String username;
	private String pwd;
	private boolean needPwd;
	private TaldelorAPI api;
	private DataCenter dataCenter;

	public String getUsername() {
		return username;
	}

	public void setUsername(String username) {
		this.username = username;
	}

	public String getPwd() {
		return pwd;
	}

	public void setPwd(String pwd) {
		this.pwd = pwd;
	}

	public boolean isNeedPwd() {
		return needPwd;
	}

	public void setNeedPwd(boolean needPwd) {
		this.needPwd = needPwd;
	}

	public TaldelorAPI getApi() {
		return api;
	}

	public void setApi(TaldelorAPI api) {
		this.api = api;
	}

	public DataCenter getDataCenter() {
		return dataCenter;
	}

	public void setDataCenter(DataCenter dataCenter) {
		this.dataCenter = dataCenter;
	}
}
