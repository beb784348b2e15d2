/*
 * Holds the fields ResponseParser fills from a reply. Static members are shared by all instances:
 * uin is set from tag 12 of a parsed reply, and appId supplies the fallback key. Instance arrays
 * start empty, except shareKey, sig, ticket and token, which stay null until set.
 */
package oicq.wlogin_sdk.protocol;

public final class ParseResult
{

    public static long uin;
    public static String appId = "YOUR_APP_ID_HERE";
    public static boolean debugEnabled = false;
    public static String lastError = "";
    public int type;
    public byte shareKey[];
    public int serial;
    public byte sig[];
    public int tcpPort;
    public int udpPort;
    public long timestamp;
    public byte ticket[];
    public byte token[];
    public String userName;
    public String remark;
    public byte body[];
    public byte extra[];
    public int version;
    public byte salt[];
    public byte sessionKey[];
    public byte verifyCode[];
    public byte captchaCode[];

    public ParseResult()
    {
        userName = "";
        remark = "";
        body = new byte[0];
        extra = new byte[0];
        version = 95;
        salt = new byte[0];
        sessionKey = new byte[0];
        verifyCode = new byte[0];
        captchaCode = new byte[0];
    }
}
