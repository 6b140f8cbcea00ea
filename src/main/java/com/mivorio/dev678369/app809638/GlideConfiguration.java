package com.mivorio.dev678369.app809638;

import com.bumptech.glide.d.a;
import com.bumptech.glide.f_2;
import com.bumptech.glide.load.DecodeFormat;

/**
 * Glide option that prefers ARGB_8888 decoding, 4 bytes per pixel with full alpha.
 */
public class GlideConfiguration implements a {
	@Override
	public final void a(f_2 builder) {
		builder.g = DecodeFormat.PREFER_ARGB_8888;
	}
}
