/*
 * Holds the number field as text, set through BaseModel.set.
 */
package com.gardatec.android.models;

/**
 * implementation Model
 * 
 *
 */
public class Cl_Msg_Msgnewnum extends BaseModel {
	public String number;
}
