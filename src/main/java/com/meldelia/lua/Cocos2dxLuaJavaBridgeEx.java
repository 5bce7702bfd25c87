/*
 * Passes a map to Lua as one JSON object string, so {a=1} becomes {"a":"1"}. When asked, it then
 * releases the function, freeing the id of a one-shot callback after its single call.
 */
package com.meldelia.lua;

import java.util.HashMap;

import org.cocos2dx.lib.Cocos2dxLuaJavaBridge;
import org.json.JSONObject;

public class Cocos2dxLuaJavaBridgeEx {
	/**
	 * 把数据以一个JSON对象字符串交给Lua函数，release为true时释放该函数
	 */
	public static void callLuaFunctionWithSet(int luaFunctionId, HashMap<String, String> data, boolean release) {
		Cocos2dxLuaJavaBridge.callLuaFunctionWithString(luaFunctionId, new JSONObject(data).toString());
		if (release) {
			Cocos2dxLuaJavaBridge.releaseLuaFunction(luaFunctionId);
		}
	}
}
