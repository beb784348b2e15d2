/*
 * Sets command 1027 on a packet that adds no fields or methods.
 */
package oicq.wlogin_sdk.packet;

public final class PlainRequestAlt3 extends Packet
{
    public PlainRequestAlt3() {
        command = 1027;
    }
}
