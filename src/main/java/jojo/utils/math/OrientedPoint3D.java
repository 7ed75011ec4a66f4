package jojo.utils.math;

/**
 * class describing a oriented point in the 3 dimensions space.
 */
public class OrientedPoint3D {

	/** position in the euclidian space. */
	public Vec3f mPosition;

	/** retrieves the transposed rotation matrix. */
	public void getRotationMatrix(Matrix44f matrixRotation) {
		// For an orthonormal rotation the transpose is also its inverse.
		matrixRotation.transpose(mMatrixRotation);
	}

	/** matrix representing rotations. */
	public Matrix44f mMatrixRotation;

	/** x unitary vector (normalized). */
	public Vec3f m_directionX;

	/** y unitary vector (normalized). */
	public Vec3f m_directionY;

	/** z unitary vector (normalized). */
	public Vec3f m_directionZ;

	/** constructor. initializes vectors to default values. */
	public OrientedPoint3D() {
		// The direction vectors must stay in step with mMatrixRotation. After any direct edit of
		// the matrix, call CalculateDirectionVectors.
		this.mMatrixRotation = new Matrix44f();
		this.mMatrixRotation.makeIdentity();
		this.mPosition = new Vec3f(0.0f, 0.0f, 0.0f);
		this.m_directionX = new Vec3f(1.0f, 0.0f, 0.0f);
		this.m_directionY = new Vec3f(0.0f, 1.0f, 0.0f);
		this.m_directionZ = new Vec3f(0.0f, 0.0f, 1.0f);
	}

	/** return to default initialisations. */
	public void Reinit() {
		// Resets the existing objects in place, so references callers hold to mPosition or the
		// direction vectors remain attached to this point.
		this.mMatrixRotation.makeIdentity();
		this.mPosition.set(0.0f, 0.0f, 0.0f);
		this.m_directionX.set(1.0f, 0.0f, 0.0f);
		this.m_directionY.set(0.0f, 1.0f, 0.0f);
		this.m_directionZ.set(0.0f, 0.0f, 1.0f);
	}

	/**
	 * set the position.
	 * 
	 * @param position
	 *            the new position.
	 */
	public void SetPosition(Vec3f position) {
		this.mPosition.set(position);
	}

	/**
	 * set the position.
	 * 
	 * @param X
	 *            the new X value of position.
	 * @param Y
	 *            the new Y value of position.
	 * @param Z
	 *            the new Z value of position.
	 */
	public void SetPosition(float X, float Y, float Z) {
		this.mPosition.set(X, Y, Z);
	}

	/**
	 * translate along local axes.
	 * 
	 * @param X
	 *            the amount of translation along local X axis.
	 * @param Y
	 *            the amount of translation along local Y axis.
	 * @param Z
	 *            the amount of translation along local Z axis.
	 */
	public void TranslateLocal(float X, float Y, float Z) {
		// Steps follow the current direction vectors, so a move of 1 covers one vector length.
		// After CalculateDirectionVectors(false) that length may differ from 1.
		this.mPosition.addScaledVector(X, this.m_directionX);
		this.mPosition.addScaledVector(Y, this.m_directionY);
		this.mPosition.addScaledVector(Z, this.m_directionZ);
	}

	/**
	 * translate along local axes.
	 * 
	 * @param translation
	 *            the translation vector relative to local axes.
	 */
	public void TranslateLocal(Vec3f translation) {
		this.mPosition.addScaledVector(translation.X, this.m_directionX);
		this.mPosition.addScaledVector(translation.Y, this.m_directionY);
		this.mPosition.addScaledVector(translation.Z, this.m_directionZ);
	}

	/**
	 * translate along local X axis.
	 * 
	 * @param X
	 *            the amount of translation along local X axis.
	 */
	public void TranslateLocalX(float X) {
		this.mPosition.addScaledVector(X, this.m_directionX);
	}

	/**
	 * translate along local Y axis.
	 * 
	 * @param Y
	 *            the amount of translation along local Y axis.
	 */
	public void TranslateLocalY(float Y) {
		this.mPosition.addScaledVector(Y, this.m_directionY);
	}

	/**
	 * translate along local Z axis.
	 * 
	 * @param Z
	 *            the amount of translation along local Z axis.
	 */
	public void TranslateLocalZ(float Z) {
		this.mPosition.addScaledVector(Z, this.m_directionZ);
	}

	/**
	 * translate along global axes.
	 * 
	 * @param X
	 *            the amount of translation along global X axis.
	 * @param Y
	 *            the amount of translation along global Y axis.
	 * @param Z
	 *            the amount of translation along global Z axis.
	 */
	public void TranslateGlobal(float X, float Y, float Z) {
		this.mPosition.X += X;
		this.mPosition.Y += Y;
		this.mPosition.Z += Z;
	}

	/**
	 * translate along global axes.
	 * 
	 * @param translation
	 *            the translation vector relative to global axes.
	 */
	public void TranslateGlobal(Vec3f translation) {
		this.mPosition.X += translation.X;
		this.mPosition.Y += translation.Y;
		this.mPosition.Z += translation.Z;
	}

	/**
	 * translate along global X axis.
	 * 
	 * @param X
	 *            the amount of translation along global X axis.
	 */
	public void TranslateGlobalX(float X) {
		this.mPosition.X += X;
	}

	/**
	 * translate along global Y axis.
	 * 
	 * @param Y
	 *            the amount of translation along global Y axis.
	 */
	public void TranslateGlobalY(float Y) {
		this.mPosition.Y += Y;
	}

	/**
	 * translate along global Z axis.
	 * 
	 * @param Z
	 *            the amount of translation along global Z axis.
	 */
	public void TranslateGlobalZ(float Z) {
		this.mPosition.Z += Z;
	}

	/**
	 * rotate around the local x axis.
	 * 
	 * @param angle
	 *            the rotation angle (rad).
	 */
	public void RotateLocalX(float angle) {
		// Rotates about the current local X axis. Y and Z are then rebuilt from unit vectors
		// through the whole matrix rather than rotated from their old values, so earlier errors in
		// them don't carry over. m_directionX keeps its previous value.
		this.mMatrixRotation.postRotationRadians(angle, this.m_directionX);
		// The reset must come before transformVector, which reads these vectors as input.
		this.m_directionY.set(0.0f, 1.0f, 0.0f);
		this.m_directionZ.set(0.0f, 0.0f, 1.0f);
		this.mMatrixRotation.transformVector(this.m_directionY,
				this.m_directionY);
		this.mMatrixRotation.transformVector(this.m_directionZ,
				this.m_directionZ);
		// Normalizing removes any scale or rounding drift picked up from the matrix.
		this.m_directionY.normalize();
		this.m_directionZ.normalize();
	}

	/**
	 * rotate around the local y axis.
	 * 
	 * @param angle
	 *            the rotation angle (rad).
	 */
	public void RotateLocalY(float angle) {
		// Same scheme as RotateLocalX: X and Z are rebuilt from the matrix, and m_directionY keeps
		// its value.
		this.mMatrixRotation.postRotationRadians(angle, this.m_directionY);
		this.m_directionX.set(1.0f, 0.0f, 0.0f);
		this.m_directionZ.set(0.0f, 0.0f, 1.0f);
		this.mMatrixRotation.transformVector(this.m_directionX,
				this.m_directionX);
		this.mMatrixRotation.transformVector(this.m_directionZ,
				this.m_directionZ);
		this.m_directionX.normalize();
		this.m_directionZ.normalize();
	}

	/**
	 * rotate around the local z axis.
	 * 
	 * @param angle
	 *            the rotation angle (rad).
	 */
	public void RotateLocalZ(float angle) {
		// Same scheme: X and Y are rebuilt from the matrix, and m_directionZ keeps its value.
		this.mMatrixRotation.postRotationRadians(angle, this.m_directionZ);
		this.m_directionX.set(1.0f, 0.0f, 0.0f);
		this.m_directionY.set(0.0f, 1.0f, 0.0f);
		this.mMatrixRotation.transformVector(this.m_directionX,
				this.m_directionX);
		this.mMatrixRotation.transformVector(this.m_directionY,
				this.m_directionY);
		this.m_directionX.normalize();
		this.m_directionY.normalize();
	}

	/**
	 * sets the rotation matrix from a copy of mrot and recomputes the
	 * normalized direction vectors.
	 * 
	 * @param mrot
	 *            the new rotation matrix.
	 */
	public void MakeRotationMatrix(Matrix44f mrot) {
		this.mMatrixRotation.copyMatrix(mrot);
		// Unlike the Rotate methods, all three axes are rebuilt here, so every direction vector
		// matches the new matrix.
		this.m_directionX.set(1.0f, 0.0f, 0.0f);
		this.m_directionY.set(0.0f, 1.0f, 0.0f);
		this.m_directionZ.set(0.0f, 0.0f, 1.0f);
		this.mMatrixRotation.transformVector(this.m_directionX,
				this.m_directionX);
		this.mMatrixRotation.transformVector(this.m_directionY,
				this.m_directionY);
		this.mMatrixRotation.transformVector(this.m_directionZ,
				this.m_directionZ);

		this.m_directionX.normalize();
		this.m_directionY.normalize();
		this.m_directionZ.normalize();
	}

	/**
	 * return the translation matrix.
	 * 
	 * @param matrixTranslation
	 *            receives the translation by the negated position.
	 */
	public void getTranslationMatrix(Matrix44f matrixTranslation) {
		// Example: a position (1, 2, 3) yields a translation by (-1, -2, -3), which brings this
		// point to the origin.
		matrixTranslation.makeTranslation(-this.mPosition.X, -this.mPosition.Y,
				-this.mPosition.Z);
	}

	/**
	 * return the transform matrix : the transposed rotation matrix
	 * pre-multiplied by the translation by the negated position.
	 * 
	 * @param matrixTransform
	 *            receives the transform matrix.
	 */
	public void getTransformMatrix(Matrix44f matrixTransform) {
		matrixTransform.transpose(mMatrixRotation);
		// A new Matrix44f is allocated on every call.
		Matrix44f matrixTranslation = new Matrix44f();

		matrixTranslation.makeTranslation(-this.mPosition.X, -this.mPosition.Y,
				-this.mPosition.Z);
		matrixTransform.preMultiply(matrixTranslation);
	}

	/**
	 * recomputes the direction vectors from the rotation matrix.
	 * 
	 * @param normalizeVectors
	 *            true to normalize vectors.
	 */
	public void CalculateDirectionVectors(boolean normalizeVectors) {
		m_directionX.set(1.0f, 0.0f, 0.0f);
		m_directionY.set(0.0f, 1.0f, 0.0f);
		m_directionZ.set(0.0f, 0.0f, 1.0f);
		mMatrixRotation.transformVector(m_directionX, m_directionX);
		mMatrixRotation.transformVector(m_directionY, m_directionY);
		mMatrixRotation.transformVector(m_directionZ, m_directionZ);

		// With false the vectors keep whatever length the matrix gives them, which scales
		// TranslateLocal steps.
		if (normalizeVectors == true) {
			m_directionX.normalize();
			m_directionY.normalize();
			m_directionZ.normalize();
		}
	}
}
