/*
 * Generic reply holder that pairs a numeric Code and a Msg text with a payload of any type T.
 */
package com.lj.tjs.bean;

public class AllResponse<T> {
	protected int Code; //响应值

	protected String Msg;
	
	protected T Data;
	
	public int getCode() {
		return this.Code;
	}


	public T getData() {
		return this.Data;
	}
	
	public String getMsg() {
		return this.Msg;
	}
	
	public void setCode(int Code) {
		this.Code = Code;
	}


	public void setData(T Data) {
		this.Data = Data;
	}


	public void setMsg(String Msg) {
		this.Msg = Msg;
	}
	
	/**
	 * Quotes Msg and prints Data through Data's own toString.
	 */
	@Override
	public String toString() {
		return "AllResponse{" +
				"Code=" + Code +
				", Msg='" + Msg + '\'' +
				", Data=" + Data +
				'}';
	}
}
