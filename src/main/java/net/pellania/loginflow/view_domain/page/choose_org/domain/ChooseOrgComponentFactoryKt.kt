package net.pellania.loginflow.view_domain.page.choose_org.domain
