/*
 * Callback interface through which a changed configuration is delivered as one TansParams.
 */
package com.application.leddisplay;

interface UpdateParams
{
	public void UpdateSettings( TansParams t ); //修改配置
}
