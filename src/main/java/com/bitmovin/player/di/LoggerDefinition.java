package com.bitmovin.player.di;

import com.bitmovin.player.util.ConsoleLogger;
import com.bitmovin.player.util.FileLoader;

import d.v.b.p;
import d.v.c.k_2;
import d.v.c.m;

final public class LoggerDefinition extends m<FileLoader> implements p<k.c.b.k.a, k.c.b.h.a, FileLoader> {
    public static final LoggerDefinition INSTANCE = new LoggerDefinition();

    public LoggerDefinition() {
        super(2);
    }

    @Override
    public final FileLoader invoke(k.c.b.k.a scope, k.c.b.h.a parameters) {
        k_2.d(scope, "$receiver");
        k_2.d(parameters, "it");
        return new ConsoleLogger();
    }
}
