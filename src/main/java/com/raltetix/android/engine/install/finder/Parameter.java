package com.raltetix.android.engine.install.finder;

/**
 * 요청 주소에 붙는 key=value 한 쌍.
 */
public class Parameter {
	public String key;
	public String value;

	public Parameter(String key, String value) {
		this.key = key;
		this.value = value;
	}
}
