package net.pellania.contract.data

/**
 * Канал отправки комментариев по умолчанию.
 */
enum class DefaultCommentChannelType(val id: Int) {
  /**
   * Внутренний.
   */
  Internal(0),

  /**
   * Внешний.
   */
  External(1)
}
