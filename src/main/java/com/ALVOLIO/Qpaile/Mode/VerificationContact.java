package com.ALVOLIO.Qpaile.Mode;

/**
 * 手机验证信息 (GiveActivity only holds a field of this type)
 * 
 */
public class VerificationContact {

}
