package com.telvaria.circlevsspikes.loader;

import com.badlogic.gdx.assets.loaders.FileHandleResolver;
import com.badlogic.gdx.assets.AssetLoaderParameters;
import com.badlogic.gdx.utils.Array;

/**
 * Implementation of an {@link com.badlogic.gdx.assets.loaders.AsynchronousAssetLoader} that resolves resources through a
 * {@link ResourceResolver}.
 */
public final class ResourceLoader extends com.badlogic.gdx.assets.loaders.AsynchronousAssetLoader {

	private ResourceResolver resolver;
	private com.badlogic.gdx.audio.Music pending;

	/**
	 * Creates a new instance using the specified {@link ResourceResolver} and
	 * {@link FileHandleResolver}.
	 * @param parameters Passed on to the base loader.
	 * @param resolver The instance that provides resource data.
	 */
	public ResourceLoader (FileHandleResolver parameters, ResourceResolver resolver) {
		super(parameters);
		// saves a reference to our resolver
		this.resolver = resolver;
	}

	@Override
	public final Object loadSync (com.badlogic.gdx.assets.AssetManager loader, String fileName, com.badlogic.gdx.files.FileHandle file, AssetLoaderParameters parameters) {
	// Takes finished resource, if any
		com.badlogic.gdx.audio.Music result = pending;
		pending = null; // clears the pending resource
		return result;
	}

	@Override
	public final void loadAsync (com.badlogic.gdx.assets.AssetManager manager, String fileName, com.badlogic.gdx.files.FileHandle file, AssetLoaderParameters parameters) {
		pending = resolver.resolve(file); // calls the resolver to retrieve the resource
	}

	@Override
	public final Array getDependencies (String fileName, com.badlogic.gdx.files.FileHandle file, AssetLoaderParameters parameters) {
		return null;
	}
}
