// Textured, coloured GUI quad: fragments whose texture coordinates fall outside
// [uvlimit_Umin, uvlimit_Umax] x [uvlimit_Vmin, uvlimit_Vmax] are discarded, so only that part of
// the quad is drawn (e.g. a gauge filled up to a fraction).
precision mediump float;

uniform sampler2D u_texture;
uniform vec4 u_color;
uniform float uvlimit_Umin;
uniform float uvlimit_Umax;
uniform float uvlimit_Vmin;
uniform float uvlimit_Vmax;

varying vec2 v_texCoord;

void main()
{
	if (v_texCoord.x < uvlimit_Umin || v_texCoord.x > uvlimit_Umax
		|| v_texCoord.y < uvlimit_Vmin || v_texCoord.y > uvlimit_Vmax)
	{
		discard;
	}
	gl_FragColor = texture2D(u_texture, v_texCoord) * u_color;
}
