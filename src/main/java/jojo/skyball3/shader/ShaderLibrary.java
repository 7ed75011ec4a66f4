/*
 * Holds one instance of each shader used before the menu and compiles them on demand. The
 * constructor only allocates the wrappers and makes no GL calls. LoadShaderPreMenu then
 * initializes all four in order and needs a current GL context. If one of them throws, the ones
 * after it stay uncompiled with _program at 0.
 */
package jojo.skyball3.shader;

import android.content.Context;

import jojo.skyball3.engine.MainMenu;
import jojo.skyball3.framework.R;

public class ShaderLibrary
{
	private MainMenu Menu;

	public ShaderSimpleColoredTexture shaderSimpleColoredTexture;
	public ShaderPhong shaderPhong;
	public ShaderTrack shaderTrack;
	public ShaderSimpleColoredTextureUVLimit shaderUVLimit;
		
	public ShaderLibrary(MainMenu menu)
	{
		Menu = menu;
		
		shaderSimpleColoredTexture = new ShaderSimpleColoredTexture();
		shaderPhong = new ShaderPhong();
		shaderTrack = new ShaderTrack();
		shaderUVLimit = new ShaderSimpleColoredTextureUVLimit();
	}

	public void LoadShaderPreMenu(Context currentContext) throws Exception
	{
		shaderSimpleColoredTexture.Initialize(R.raw.simplecoloredtexture_vs, R.raw.simplecoloredtexture_ps,  currentContext);
		shaderPhong.Initialize(R.raw.shader_phong_vs, R.raw.shader_phong_ps,  currentContext);
		shaderTrack.Initialize(R.raw.shader_track_vs, R.raw.shader_track_ps,  currentContext);
		shaderUVLimit.Initialize(R.raw.simplecoloredtexture_uvlimit_vs, R.raw.simplecoloredtexture_uvlimit_ps,  currentContext);
	}

	public void LoadAllOtherShaders(Context currentContext) throws Exception
	{
	}
	
}
