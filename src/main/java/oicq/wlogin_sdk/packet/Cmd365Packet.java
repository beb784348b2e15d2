/*
 * Packet preset to command 365, relying entirely on the base encode and parse methods.
 */
package oicq.wlogin_sdk.packet;

public final class Cmd365Packet extends Packet
{

    public Cmd365Packet()
    {
        command = 365;
    }
}
