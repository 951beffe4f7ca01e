package com.torvivo.app.nfc.service;

/**
 * Service接口。
 */

public interface ICardService {
}
