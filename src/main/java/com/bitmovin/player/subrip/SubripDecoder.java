/*
 * Turns a byte buffer into a SubripSubtitle: the data and length go to the parser field's a
 * method, and that method's result is wrapped as is.
 */
package com.bitmovin.player.subrip;

import i.d.a.b.z1.d_2;
import i.d.a.b.z1.f_2;

public class SubripDecoder extends d_2 {
    private i.d.a.b.z1.s.a parser;

    public SubripDecoder() {
        super("BitmovinSubripDecoder");
        parser = new i.d.a.b.z1.s.a();
    }

    @Override
    public f_2 decode(byte[] data, int length, boolean reset) {
        i.d.a.b.z1.s.b parsedSubrip = parser.a(data, length);
        return new SubripSubtitle(parsedSubrip);
    }
}
