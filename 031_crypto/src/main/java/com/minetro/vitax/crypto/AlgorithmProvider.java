package com.minetro.vitax.crypto;

/**
 * A provider service that reports the algorithm name it was registered for.
 */
public interface AlgorithmProvider {

	String getAlgorithm();
}
