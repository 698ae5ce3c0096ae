/*
 * Holds a download's URL, MD5 string and length, all set by the constructor.
 */
package com.valrador.grzx.download;

public class DownLoadFileDto {
	public DownLoadFileDto(String url,String md5,Integer length)
	{
		this.url=url;
		this.md5=md5;
		this.length=length;
	}
	public String url;
	public String md5;
	public Integer length;
}
