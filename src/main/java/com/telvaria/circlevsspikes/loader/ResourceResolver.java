package com.telvaria.circlevsspikes.loader;

public interface ResourceResolver
{
    public abstract void dispose();

    public abstract void finish();

    public abstract com.badlogic.gdx.audio.Music resolve(com.badlogic.gdx.files.FileHandle file);

    public abstract void start();
}
