// Phong lighting: ambient + diffuse + specular from one directional light fixed in eye space
// (above, left and in front of the camera), on the texel times u_color.
precision mediump float;

uniform sampler2D u_texture;
uniform vec4 u_color;

varying vec3 v_viewDirection;
varying vec3 v_eyeNormal;
varying vec2 v_texCoord;

const vec3 LIGHT_DIRECTION = vec3(-0.3, 0.6, 0.74);	// towards the light, eye space
const float AMBIENT = 0.35;
const float DIFFUSE = 0.75;
const float SPECULAR = 0.6;
const float SHININESS = 32.0;

void main()
{
	vec3 n = normalize(v_eyeNormal);
	vec3 l = normalize(LIGHT_DIRECTION);
	vec3 v = normalize(v_viewDirection);
	vec3 r = reflect(-l, n);

	float diffuse = max(dot(n, l), 0.0);
	float specular = 0.0;
	if (diffuse > 0.0)
	{
		specular = pow(max(dot(r, v), 0.0), SHININESS);
	}

	vec4 baseColor = texture2D(u_texture, v_texCoord) * u_color;
	vec3 color = baseColor.rgb * (AMBIENT + DIFFUSE * diffuse) + vec3(SPECULAR * specular);
	gl_FragColor = vec4(color, baseColor.a);
}
