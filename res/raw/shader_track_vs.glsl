// Track: lit per vertex, and faded along each track portion. a_custom is the vertex's position
// along its portion (curve coefficient, 0 at the start, 1 at the end); the opacity goes from
// u_oas at the start to u_oae at the end, so portions ahead of the player fade in.
uniform mat4 u_modelviewMatrix;
uniform mat4 u_projectionMatrix;
uniform mat3 u_matViewInverseTranspose;
uniform float u_oas;
uniform float u_oae;

attribute vec4 a_position;
attribute vec3 a_normal;
attribute vec2 a_texCoord;
attribute float a_custom;

varying vec2 v_texCoord;
varying float v_light;
varying float v_opacity;

const vec3 LIGHT_DIRECTION = vec3(-0.3, 0.6, 0.74);	// towards the light, eye space
const float AMBIENT = 0.45;
const float DIFFUSE = 0.55;

void main()
{
	vec3 n = normalize(u_matViewInverseTranspose * a_normal);
	// Both faces of the thin track get light.
	v_light = AMBIENT + DIFFUSE * abs(dot(n, normalize(LIGHT_DIRECTION)));
	v_opacity = clamp(mix(u_oas, u_oae, a_custom), 0.0, 1.0);
	v_texCoord = a_texCoord;
	gl_Position = u_projectionMatrix * (u_modelviewMatrix * a_position);
}
