// Phong lighting, per fragment: passes the eye-space normal and the direction to the eye on
// (normalised here, so the fragment shader never works on large eye-space distances).
uniform mat4 u_modelviewMatrix;
uniform mat4 u_projectionMatrix;
uniform mat3 u_matViewInverseTranspose;

attribute vec4 a_position;
attribute vec3 a_normal;
attribute vec2 a_texCoord;

varying vec3 v_viewDirection;
varying vec3 v_eyeNormal;
varying vec2 v_texCoord;

void main()
{
	vec4 eyePosition = u_modelviewMatrix * a_position;
	v_viewDirection = normalize(-eyePosition.xyz);
	v_eyeNormal = u_matViewInverseTranspose * a_normal;
	v_texCoord = a_texCoord;
	gl_Position = u_projectionMatrix * eyePosition;
}
