package com.telvaria.circlevsspikes.loader;

public interface ResourceResolver
{
    public abstract void dispose();

    public abstract void finish();

    public abstract com.badlogic.gdx.b.a_2 resolve(com.badlogic.gdx.c.a_2 file);

    public abstract void start();
}
