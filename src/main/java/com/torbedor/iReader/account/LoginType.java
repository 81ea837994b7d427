/*
 * Kinds of login and follow-up login actions, each obtained from an integer code through fromCode.
 */
package com.torbedor.iReader.account;

public enum LoginType
{
    Unkonw,
    Phone,
    TorbedorId,
    Forget,
    AuthCode,
    ThirdPlatformWeixin,
    ThirdPlatformQQ,
    ThirdPlatformWeibo,
    ChangePwd,
    BundPhone,
    NeedBindPhone,
    NeedVerify;
    
    /**
     * The switch is explicit, so the codes stay fixed even if the constants are reordered. At
     * present each code from 1 to 11 also equals the constant's ordinal. Example: fromCode(5)
     * gives ThirdPlatformWeixin, while 0, 12 or -3 all give Unkonw.
     */
    public static LoginType fromCode(int code)
    {
        LoginType type;
        switch(code)
        {
            case 1:
                type = Phone;
                break;
            case 2:
                type = TorbedorId;
                break;
            case 3:
                type = Forget;
                break;
            case 4:
                type = AuthCode;
                break;
            case 5:
                type = ThirdPlatformWeixin;
                break;
            case 6:
                type = ThirdPlatformQQ;
                break;
            case 7:
                type = ThirdPlatformWeibo;
                break;
            case 8:
                type = ChangePwd;
                break;
            case 9:
                type = BundPhone;
                break;
            case 10:
                type = NeedBindPhone;
                break;
            case 11:
                type = NeedVerify;
                break;
            case 0:
            // Unmapped codes fall back to Unkonw instead of throwing.
            default:
                type = Unkonw;
                break;
        }
        return type;
    }
}
