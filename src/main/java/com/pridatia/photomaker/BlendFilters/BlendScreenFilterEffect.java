/*
 * Immutable record of one blend filter choice: a title, the GPUImage filter type to apply, a
 * degree and the resource id of its image, all set once in the constructor and only read through
 * getters.
 */
package com.pridatia.photomaker.BlendFilters;

import com.pridatia.photomaker.GPUImageFilterTools;

/**
 * 实际数据 includes all effect params
 * 
 */
public class BlendScreenFilterEffect {
	private String title;
	private GPUImageFilterTools.FilterType type;// type of effect
	private int degree; // effect degree
	private int FilterfileRaw;// 滤镜图片资源ID

	public BlendScreenFilterEffect(String title, GPUImageFilterTools.FilterType type, int degree, int filterfileRaw) {
		this.type = type;
		this.degree = degree;
		this.title = title;
		FilterfileRaw = filterfileRaw;
	}

	public int getFilterfileRaw() {
		return FilterfileRaw;
	}

	public GPUImageFilterTools.FilterType getType() {
		return type;
	}

	public String getTitle() {
		return title;
	}

	public int getDegree() {
		return degree;
	}
}
