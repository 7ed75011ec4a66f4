package jojo.skyball3.engine;

import jojo.utils.math.Maths;
import jojo.utils.math.Matrix44f;
import jojo.utils.math.OrientedPoint3D;

public class Camera {
	/** Position and orientation of the camera. */
	public OrientedPoint3D	mOrientedPoint = new OrientedPoint3D();

	/** Field of view */
	public float			m_fovy;

	/** ratio */
	protected float			m_ratio;

	/** Distance from near plane */
	protected float			m_zNear;

	/** Distance from far plane */
	protected float			m_zFar;

	/** OpenGL projection matrix of this camera . */
	public Matrix44f		matProjection	= new Matrix44f();

	/**
	 * Does not build matProjection. It stays as constructed until SetParameter, SetFovy or
	 * SetScreenResolution runs, with ratio starting at 1.
	 */
	public Camera(float fovy, float zNear, float zFar) {
		m_fovy = fovy;
		m_ratio = 1.0f;
		m_zNear = zNear;
		m_zFar = zFar;
	}

	/**
	 * Set all the camera parameters and generate the perspective
	 * projection matrix from them (field of view, screen ratio, near and far
	 * distances)
	 * 
	 * @param fovy
	 * @param ratio
	 * @param zNear
	 * @param zFar
	 */
	public void SetParameter(float fovy, float ratio, float zNear, float zFar) {
		m_fovy = fovy;
		m_ratio = ratio;
		m_zNear = zNear;
		m_zFar = zFar;

		// Place the frustum based on camera
		final double fovyRadian = Maths.DegreesToRadiansd(m_fovy);
		
		// Use our own projection matrix
		matProjection.makePerspectiveProjectionRadians(
			-1.0, fovyRadian,ratio,
				m_zNear, m_zFar);
	}

	public void SetFovy(float fovy) {
		SetParameter(fovy, m_ratio, m_zNear, m_zFar);
	}

	public void SetScreenResolution(int w, int h) {
		// A zero height falls back to 1 to avoid dividing by zero. For example, 1920x1080 gives
		// 1.777, and 800x0 gives 800.
		m_ratio = (float) w / (h == 0 ? 1 : h);
		SetParameter(m_fovy, m_ratio, m_zNear, m_zFar);
	}
}
