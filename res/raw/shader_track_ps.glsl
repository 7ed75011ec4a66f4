// Track: lit texel times u_color (its alpha makes the track see-through with the transparent
// track bonus), with the fade-in opacity of the portion applied to the alpha.
precision mediump float;

uniform sampler2D u_texture;
uniform vec4 u_color;

varying vec2 v_texCoord;
varying float v_light;
varying float v_opacity;

void main()
{
	vec4 baseColor = texture2D(u_texture, v_texCoord) * u_color;
	gl_FragColor = vec4(baseColor.rgb * v_light, baseColor.a * v_opacity);
}
