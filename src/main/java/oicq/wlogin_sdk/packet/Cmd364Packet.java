/*
 * Packet preset to command 364, relying entirely on the base encode and parse methods.
 */
package oicq.wlogin_sdk.packet;

public final class Cmd364Packet extends Packet
{

    public Cmd364Packet()
    {
        command = 364;
    }
}
