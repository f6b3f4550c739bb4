package com.telvaria.circlevsspikes.loader;

import com.badlogic.gdx.a.a.e;
import com.badlogic.gdx.a.c;
import com.badlogic.gdx.utils.Array;

/**
 * Implementation of an {@link com.badlogic.gdx.a.a.b} that resolves resources through a
 * {@link ResourceResolver}.
 */
public final class ResourceLoader extends com.badlogic.gdx.a.a.b {

	private ResourceResolver resolver;
	private com.badlogic.gdx.b.a_2 pending;

	/**
	 * Creates a new instance using the specified {@link ResourceResolver} and
	 * {@link com.badlogic.gdx.a.a.e}.
	 * @param parameters Passed on to the base loader.
	 * @param resolver The instance that provides resource data.
	 */
	public ResourceLoader (e parameters, ResourceResolver resolver) {
		super(parameters);
		// saves a reference to our resolver
		this.resolver = resolver;
	}

	@Override
	public final Object a (com.badlogic.gdx.a.e loader, String fileName, com.badlogic.gdx.c.a_2 file, c parameters) {
	// Takes finished resource, if any
		com.badlogic.gdx.b.a_2 result = pending;
		pending = null; // clears the pending resource
		return result;
	}

	@Override
	public final void b (String fileName, com.badlogic.gdx.c.a_2 file, c parameters) {
		pending = resolver.resolve(file); // calls the resolver to retrieve the resource
	}

	@Override
	public final Array a (String fileName, com.badlogic.gdx.c.a_2 file, c parameters) {
		return null;
	}
}
