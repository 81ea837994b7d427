/*
 * Pairs an account string with its login type, decoded from an integer code by LoginType.fromCode.
 */
package com.torbedor.iReader.account;

public class LoginInfo
{
    public String account;
    public LoginType type;
    
    public LoginInfo(String account, int type)
    {
        this.account = account;
        this.type = LoginType.fromCode(type);
    }
}
