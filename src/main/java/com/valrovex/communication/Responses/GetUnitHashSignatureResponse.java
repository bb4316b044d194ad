/*
 * Holds only a long hash signature under the hashKey field, read and written through the
 * ...HashKeySignature accessors; it reads 0 until set.
 */
package com.valrovex.communication.Responses;

import com.valrovex.communication.CommunicationEnums.ResponseType;

public class GetUnitHashSignatureResponse extends BaseResponse
{
	private long hashKey;
	
	
	@Override
	public ResponseType getResponseType() 
	{
		return ResponseType.ResponseTypeGetUnitHashSignature;
	}
	
	public void setHashKeySignature(long hashKey) 
	{
		this.hashKey = hashKey;
	}
	
	public long getHashKeySignature() 
	{
		return hashKey;
	}

}
