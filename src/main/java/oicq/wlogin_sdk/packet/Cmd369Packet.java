/*
 * Packet preset to command 369, relying entirely on the base encode and parse methods.
 */
package oicq.wlogin_sdk.packet;

public final class Cmd369Packet extends Packet
{

    public Cmd369Packet()
    {
        command = 369;
    }
}
