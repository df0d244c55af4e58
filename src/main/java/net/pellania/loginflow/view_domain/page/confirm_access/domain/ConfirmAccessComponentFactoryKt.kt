package net.pellania.loginflow.view_domain.page.confirm_access.domain
