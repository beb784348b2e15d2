/*
 * Sets command 259 on a packet that adds no fields or methods.
 */
package oicq.wlogin_sdk.packet;

public final class PlainRequestAlt5 extends Packet
{
    public PlainRequestAlt5() {
        command = 259;
    }
}
