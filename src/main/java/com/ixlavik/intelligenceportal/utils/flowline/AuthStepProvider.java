package com.ixlavik.intelligenceportal.utils.flowline;

/**
 * 基本操作指示图标内容类
 * 
 */
public final class AuthStepProvider 
{
	
	/**
	 * Created on first call. The class has no instance fields and every getter is static, so the
	 * instance carries nothing.
	 */
	static AuthStepProvider instance;
	
	/**
	 * 获取实例
	 * @return AuthStepProvider 实例
	 */
	public static AuthStepProvider getInstance(){
		if(instance==null){
			instance=new AuthStepProvider();
		}
		return instance;
	}

	/**
	 * 获取 关联认证、短信验证、设置密码步骤
	 * 
	 * @return 步骤内容
	 */
	public static String[] getStepSetB() {
		// Each call builds a new array, so a caller can change it without affecting others.
		return new String[] { "关联认证", "短信验证", "设置密码" };
	}

	/**
	 * 获取 上传照片、录入信息、短信验证步骤
	 * 
	 * @return 步骤内容
	 */
	public static String[] getStepSetC() {
		return new String[] { "上传照片", "录入信息", "短信验证" };
	}

	/**
	 * 获取 关联认证、短信验证、设置密码步骤
	 * 
	 * @return 步骤内容
	 */
	public static String[] getStepSetD() {
		// Same labels in the same order as getStepSetB.
		return new String[] { "关联认证", "短信验证", "设置密码" };
	}

	/**
	 * 获取 录入信息、短信验证、重置密码步骤
	 * 
	 * @return 步骤内容
	 */
	public static String[] getStepSetE() {
		return new String[] { "录入信息", "短信验证", "重置密码" };
	}

	/**
	 * 获取 录入信息、短信验证、设置密码步骤
	 * 
	 * @return 步骤内容
	 */
	public static String[] getStepSetF() {
		return new String[] { "录入信息", "短信验证", "设置密码" };
	}

	/**
	 * 获取 身份认证、短信认证、设置密码步骤
	 * 
	 * @return 步骤内容
	 */
	public static String[] getStepSetG() {
		return new String[] { "身份认证", "短信认证", "设置密码" };
	}

}
